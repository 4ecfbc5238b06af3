/*
 * Small replacement for com.missiondata.fileupload (the upload progress add-on of commons-fileupload),
 * which no registry serves: a DiskFileItemFactory whose items tell the listener each byte count they write.
 */
package com.missiondata.fileupload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class MonitoredDiskFileItemFactory extends DiskFileItemFactory {
	private final OutputStreamListener listener;

	public MonitoredDiskFileItemFactory(OutputStreamListener listener) {
		this.listener = listener;
	}

	public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName) {
		return new DiskFileItem(fieldName, contentType, isFormField, fileName, getSizeThreshold(), getRepository()) {
			public OutputStream getOutputStream() throws IOException {
				return new FilterOutputStream(super.getOutputStream()) {
					public void write(int b) throws IOException {
						out.write(b);
						listener.bytesRead(1);
					}

					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
						listener.bytesRead(len);
					}
				};
			}
		};
	}
}
