/*
 * Declares an empty view model class for the music list.
 */
package com.cyvitix.audiopicker.AddingMusic;

public class MusicListViewModel {

}
