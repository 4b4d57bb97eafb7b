package com.soldaro.treasureguest2.interfaces;

/**
 * Choice made in the picture dialog: pick from the album or take a photo.
 */
public interface ChoicePictureOnClickListener {

    void choiceAlbum();

    void capturePhoto();
}
