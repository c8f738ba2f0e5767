/*
 * Mutable statics that any screen reads or sets; MainActivity replaces imageUris with its own
 * list, so this initial empty list is used only before that.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Values shared between screens: the saved pictures that the gallery previews, and the names put
 * in a shared picture's text.
 */
public class Globals {
	public static ArrayList<String> imageUris = new ArrayList<String>();
	public static String appName = "Photo Cut Paste";
	public static String developerName = "Braranix";
}
