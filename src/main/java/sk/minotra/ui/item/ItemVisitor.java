/*
 * Callback that receives one ItemState event per visit.
 */
package sk.minotra.ui.item;

public interface ItemVisitor {
	public void visit(ItemState state);
}
