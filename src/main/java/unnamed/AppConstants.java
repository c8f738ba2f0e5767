/*
 * MainActivity lists this folder and keeps only its .jpeg files.
 */
package unnamed;

/**
 * Where the edit screen saves its pictures: the folder under external storage and the start of
 * each file name.
 */
public class AppConstants {
	public static final String folderName = "PhotoCutPaste";
	public static final String filePrefix = "PhotoCutPaste_";
}
