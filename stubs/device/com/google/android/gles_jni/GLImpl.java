// Stand-in of the device's GL driver for tests: a GL with no native code.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
