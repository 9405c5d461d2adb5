/*
 * Carries one profile's values in memory in public, mutable fields. The byte-array constructor
 * decodes stored picture bytes into a Bitmap and passes on to the Bitmap constructor, which only
 * assigns fields. The no-argument constructor builds an unsaved profile with a null id and the
 * name used for the seeded row.
 */
package com.tortavio.ghostmicecatgame.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortavio.ghostmicecatgame.content.database.ProfilesTable;

public class CatProfile {
    public String id;
    public String name;
    public Bitmap picture;
    public int highScore;
    public int miceNum;
    public int miceSize;
    public int miceSpeed;
    public int miceColour;
    public int backgroundColour;

    public CatProfile() {
        this(null, ProfilesTable.DEFAULT_NAME, (byte[]) null, 0, 6, 500, 3, -1, -16119286);
    }

    public CatProfile(String id, String name, byte[] pictureArray, int highScore, int miceNum, int miceSize, int miceSpeed,
                      int miceColour, int backgroundColour) {
        // Null bytes give a null picture without decoding; BitmapFactory.decodeByteArray also
        // returns null for bytes it cannot decode, so picture may be null either way.
        this(id, name, pictureArray == null ? null : BitmapFactory.decodeByteArray(pictureArray, 0, pictureArray.length),
                highScore, miceNum, miceSize, miceSpeed, miceColour, backgroundColour);
    }

    public CatProfile(String id, String name, Bitmap picture, int highScore, int miceNum, int miceSize, int miceSpeed,
                      int miceColour, int backgroundColour) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.highScore = highScore;
        this.miceNum = miceNum;
        this.miceSize = miceSize;
        this.miceSpeed = miceSpeed;
        this.miceColour = miceColour;
        this.backgroundColour = backgroundColour;
    }
}
