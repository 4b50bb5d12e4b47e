package com.calvolia.sdk.googleplaystore;

public final class R {}
