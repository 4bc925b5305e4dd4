package com.evsaria.painteffect.http;

/**
 * The Retrofit interface NDES_Utils builds against NDES_Constant.website; no call is made.
 */
public interface NDES_WebAPI {
}
