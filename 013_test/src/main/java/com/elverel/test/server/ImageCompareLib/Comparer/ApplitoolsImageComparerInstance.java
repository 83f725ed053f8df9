/*
 * Creates one ApplitoolsImageComparer on first call and returns that same object afterwards, typed
 * as the concrete class; its field is separate from the base class's.
 */
package com.elverel.test.server.ImageCompareLib.Comparer;

public class ApplitoolsImageComparerInstance extends ImageComparerInstance {

    private static ApplitoolsImageComparer s_imageComparer;

    public static ApplitoolsImageComparer getImageComparer()
    {
        if(s_imageComparer == null)
        {
            s_imageComparer = new ApplitoolsImageComparer();
        }
        return s_imageComparer;
    }
}
