/*
 * Marker type: a GameContext that declares no methods of its own.
 */
package sk.minotra.ui;

public interface Panel extends GameContext {
}
