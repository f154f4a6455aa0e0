/*
 * Saves and loads the camera list as one Java-serialized object in camera_list under the app's
 * files folder.
 */
package com.meltazo.ip116.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.bean.Camera;

/**
 * The saved camera list, a file in the app's files folder.
 */
public class FileUtils {

	private static File file() {
		return new File(Meltazo.getInstance().getFilesDir(), "camera_list");
	}

	/** null when nothing is saved. */
	@SuppressWarnings("unchecked")
	public static List<Camera> getCameraList() {
		if (!file().exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
			// Any read or cast failure, such as a damaged file, is logged and treated as nothing
			// saved.
			return (List<Camera>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveCameraList(List<Camera> list) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
			// Copying into a new ArrayList means an ArrayList is written whatever List type the
			// caller passes; every Camera in it must be serializable.
			out.writeObject(new ArrayList<Camera>(list));
		} catch (Exception e) {
			// Write failures are only logged; the caller is not told.
			e.printStackTrace();
		}
	}
}
