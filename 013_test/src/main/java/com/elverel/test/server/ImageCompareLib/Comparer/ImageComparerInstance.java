/*
 * Holds one ApplitoolsImageComparer, created on first request and exposed through IImageComparer;
 * destroyImageComparer clears it, so the next request builds a fresh one.
 */
package com.elverel.test.server.ImageCompareLib.Comparer;

public class ImageComparerInstance
{
    private static ApplitoolsImageComparer s_imageComparer;

    public static IImageComparer getImageComparer()
    {
        if(s_imageComparer == null)
        {
            s_imageComparer = new ApplitoolsImageComparer();
        }
        return s_imageComparer;
    }

    public static boolean isInitialized()
    {
        return s_imageComparer != null ;
    }

    public static void destroyImageComparer()
    {
        s_imageComparer = null;
    }
}
