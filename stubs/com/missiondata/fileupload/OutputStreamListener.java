/*
 * Small replacement for com.missiondata.fileupload (the upload progress add-on of commons-fileupload),
 * which no registry serves: told how many bytes of an upload have been written.
 */
package com.missiondata.fileupload;

public interface OutputStreamListener {
	public void bytesRead(int bytesRead);
}
