/*
 * Mutable record with public fields and no defaults: strings start null, and numbers and the flag
 * start at 0 or false.
 */
package com.draravex.peiyinwang.bean;

public class SongBean {
        public boolean isChoose;
        public long size;
        public String song;
        public String singer;
        public int duration;
        public String path;
}
