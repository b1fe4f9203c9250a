package com.selnedor.utils;

// A photo goes to GroupzFS the same way as a résumé
public class PhotoUpload extends ForwardRequest {
}
