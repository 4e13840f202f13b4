/*
 * Stand-in for LeanCloud's push SDK (com.avos.avoscloud), which no registry serves. The error type
 * SaveCallback.done receives; the stand-in never reports one (it always passes null).
 */
package com.avos.avoscloud;

public class AVException extends Exception {

    private static final long serialVersionUID = 1L;
}
