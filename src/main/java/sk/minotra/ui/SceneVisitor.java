/*
 * Callback that receives a ContainerWidget; GameView.sizeChanged invokes it again after each
 * resize.
 */
package sk.minotra.ui;

public interface SceneVisitor
{
  public void visit( ContainerWidget container );
}
