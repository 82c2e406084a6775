/*
 * Creates and checks an empty ".auth" marker file inside a folder.
 */
package com.evradex.network.upgrade;

import java.io.File;
import java.io.IOException;

/**
 * 解压完成的目录写入标记，未完成的目录不会被复用
 */
public class FolderUtil {
    private static final String AUTH_FILE = ".auth";

    public static void genFolderAuth(String path) {
        try {
            // createNewFile returns false without error when the marker already exists; an IO
            // error is only printed, and the folder stays unmarked.
            new File(path, AUTH_FILE).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFolderAuthed(String path) {
        // False both when the marker is missing and when ".auth" is a folder.
        return new File(path, AUTH_FILE).isFile();
    }
}
