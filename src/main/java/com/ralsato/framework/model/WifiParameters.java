package com.ralsato.framework.model;

/**
 * Body of the Wi-Fi connect, disconnect and forget requests.
 */
public class WifiParameters {
}
