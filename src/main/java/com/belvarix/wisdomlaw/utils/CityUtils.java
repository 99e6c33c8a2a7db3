/*
 * Reads a text file from the app's assets into one string and returns an empty string if anything
 * fails.
 */
package com.belvarix.wisdomlaw.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CityUtils {
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) Result += line;
            bufReader.close();
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
