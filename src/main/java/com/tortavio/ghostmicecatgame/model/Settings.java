/*
 * Groups five integer settings in public fields, set by the constructor and changeable afterwards;
 * the class adds no checks or behaviour.
 */
package com.tortavio.ghostmicecatgame.model;

public class Settings {
    public int sound;
    public int takePicture;
    public int includeHighScore;
    public int miceSoundMode;
    public int miceSoundValue;

    public Settings(int sound, int takePicture, int includeHighScore, int miceSoundMode, int miceSoundValue) {
        this.sound = sound;
        this.takePicture = takePicture;
        this.includeHighScore = includeHighScore;
        this.miceSoundMode = miceSoundMode;
        this.miceSoundValue = miceSoundValue;
    }
}
