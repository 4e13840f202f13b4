/*
 * Stand-in for LeanCloud's push SDK (com.avos.avoscloud), which no registry serves. The callback
 * AVInstallation.saveInBackground(SaveCallback) reports to; e is null when the save succeeded.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
