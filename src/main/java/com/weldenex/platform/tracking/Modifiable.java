package com.weldenex.platform.tracking;

public interface Modifiable {
    long getModificationStamp();
}
