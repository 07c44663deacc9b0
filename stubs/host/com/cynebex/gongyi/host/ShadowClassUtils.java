/*
 * Host part (Robolectric): stands in for ARouter's ClassUtils.getFileNameByPackageName, which on a
 * device lists the APK's dex files. Here there is no APK, so it lists the classes of the package
 * from the class path (folders and jars) through the class loader.
 */
package com.cynebex.gongyi.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    add(names, entries.nextElement().getName(), path);
                }
            } else {
                list(names, new File(url.toURI()), path);
            }
        }
        return names;
    }

    private static void list(Set<String> names, File dir, String path) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                list(names, file, path + "/" + file.getName());
            } else {
                add(names, path + "/" + file.getName(), path);
            }
        }
    }

    private static void add(Set<String> names, String entry, String path) {
        if (entry.startsWith(path) && entry.endsWith(".class")) {
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }
}
