// Stand-in for TAndroidLame's MP3 encoder (com.github.naman14:TAndroidLame, which no registry serves): the app's
// recorder state only holds one as a field type and calls none of its members.
package com.naman14.androidlame;

public class AndroidLame {
}
