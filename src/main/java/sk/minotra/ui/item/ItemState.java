package sk.minotra.ui.item;

import sk.minotra.ui.Widget;

/**
 * Layout slot for one widget. Index and row stay at -1 until assigned, while left and top start at
 * 0.
 */
public final class ItemState {
	private Widget entity;
	private int index = -1, row = -1, left, top;
	private short state;
	
	public ItemState(Widget entity, short state) {
		this.entity = entity;
		this.state = state;
	}
	
	public final Widget getEntity() {
		return entity;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final void setState(short state) {
		this.state = state;
	}
	
	public final short getState() {
		return state;
	}
	
	public final void setRow(int row) {
		this.row = row;
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final void setLeft(int left) {
		this.left = left;
	}
	
	public final int getRow() {
		return row;
	}
	
	public final void setTop(int top) {
		this.top = top;
	}
	
	public final int getLeft() {
		return left;
	}
	
	public final int getTop() {
		return top;
	}
}
