/*
 * One app-wide mutable list of strings, shared statically; it starts empty.
 */
package com.lannedex.tamilflashnews.utils;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static List<String> info=new ArrayList<>();
}
