/*
 * Builds local file paths by joining a root and a name with a slash, and turns a URL into a flat
 * file name.
 */
package com.letv.net.tools;

import android.text.TextUtils;
import android.util.Log;

public class FileUtils {

    public static String getFileAbsolutePath(String fileRootPath , String fileName){
        // If either part is empty, the result is "" and no path is built.
        if(TextUtils.isEmpty(fileRootPath)||TextUtils.isEmpty(fileName))
            return "";
        Log.e("jaunce","path:"+fileRootPath);
        StringBuffer path = new StringBuffer(fileRootPath);
        path.append("/").append(fileName);
        return path.toString();
    }

    public static String getImgLocalFileName(String url) {
        return url.replace(":", "&").replace("/", "_");
    }

}
