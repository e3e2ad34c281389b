// Stand-in for the Youmi ad SDK's PropertiesStore: a properties file in the app's files folder.
package com.cy.cy.libs.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesStore {

    /** Empty properties when the file is absent or unreadable. */
    public static Properties load(Context context, String name) {
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(new File(context.getFilesDir(), name));
            props.load(in);
            in.close();
        } catch (Exception ignored) {
        }
        return props;
    }

    public static void save(Context context, Properties props, String name) throws Exception {
        OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
        props.store(out, null);
        out.close();
    }
}
