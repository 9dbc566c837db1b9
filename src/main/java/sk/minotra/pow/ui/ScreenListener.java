/*
 * Declares no members of its own; an implementer only has to satisfy GameContext.
 */
package sk.minotra.pow.ui;

import sk.minotra.ui.GameContext;

public interface ScreenListener extends GameContext
{
}
