/*
 * Abstract hook that decides whether the launch flow should open the intro page.
 */
package com.torderix.metro.lanuch;

public abstract class GoIntroController {

    public abstract boolean needGoIntro();

    public abstract void hasGoIntro();

}
