package scriptAPI.baseAPI;

import android.app.Activity;
import android.content.Context;

import engineBase.io.Rms;

import java.io.InputStream;

/** TEMP: what the API needs from main.CanvasNM until CanvasNM compiles (the engine's context meanwhile). */
class Host {
	static Context context() {
		return Rms.context;
	}

	static InputStream openFile(String fileName) {
		try {
			if (fileName.startsWith("/")) {
				fileName = fileName.substring(1);
			}
			return context().getAssets().open(fileName);
		} catch (Exception e) {
			return null;
		}
	}

	static void exit() {
		if (context() instanceof Activity) {
			((Activity) context()).finish();
		}
	}
}
