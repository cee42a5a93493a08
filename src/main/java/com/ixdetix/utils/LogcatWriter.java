/*
 * Appends the given text to log_mobile_angel.txt in the external storage root. It reads any
 * existing content back line by line, then rewrites the whole file as that content plus the new
 * text. Each old line is rejoined with a CR LF pair, while the new text gets no line break of its
 * own. Any exception is printed and swallowed.
 */
package com.ixdetix.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class LogcatWriter {

    public static void write(String data) {
        try {
            String str = null;
            File file = new File(Environment.getExternalStorageDirectory() + "/log_mobile_angel.txt");
            if(!file.exists()) {
                file.createNewFile();
            } else {
                BufferedReader buf = new BufferedReader(new FileReader(Environment.getExternalStorageDirectory() + "/log_mobile_angel.txt"));
                try {
                    StringBuilder sb = new StringBuilder();
                    String line = buf.readLine();
                    while (line != null) {
                        sb.append(line);
                        sb.append("\r\n");
                        line = buf.readLine();
                    }
                    str = sb.toString();
                } finally {
                    buf.close();
                }
            }

            // Opening this stream truncates the file, which is why the old content had to be read
            // into str first.
            FileOutputStream fout = new FileOutputStream(file);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fout);
            if(str != null) {
                myOutWriter.append(str);
            }

            myOutWriter.append(data);

            myOutWriter.close();

            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
