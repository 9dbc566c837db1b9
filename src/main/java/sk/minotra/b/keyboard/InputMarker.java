/*
 * Marker subtype of GameContext that declares no methods of its own.
 */
package sk.minotra.b.keyboard;

import sk.minotra.ui.GameContext;

public interface InputMarker extends GameContext
{

}
