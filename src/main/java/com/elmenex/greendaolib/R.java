package com.elmenex.greendaolib;

public final class R {
    private R() {
    }
}
