/*
 * Copies the content behind a URI into a temp file in the app cache, works out its MIME type and
 * extension, and uploads that copy to an S3 bucket through a TransferManager with AES-256
 * server-side encryption. The constructor resolves the type and makes the copy. upload() opens a
 * stream on the copy and starts the transfer. A shared progress listener marks the model COMPLETED
 * when the transfer ends, then closes the stream and deletes the copy. pause() and resume() keep
 * mStatus and mPersistableUpload in step so a paused transfer continues from its saved state.
 */
package com.melmeza.clibrary.aws.models;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.PersistableUpload;
import com.amazonaws.mobileconnectors.s3.transfermanager.Transfer;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transfermanager.exception.PauseException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.melmeza.clibrary.aws.Util;
import com.melmeza.clibrary.enums.MMSContentType;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class UploadModel extends TransferModel {    
	
    private static final String TAG = "UploadModel";
    
    private Upload mUpload;
    private File mFile;
    
    private String mMimeTypeStr;
    private String mExtension;
    private Long mMaxFileSize;
    
	private PersistableUpload mPersistableUpload;  
	private ProgressListener mListener;
	
    private Status mStatus;
    private String mBucketName = null;
    private String mAWSAccountId = null;
    private String mCognitoPoolId = null;
    private String mCognitoRoleUnAuth = null;
    private Regions mRegion = Regions.DEFAULT_REGION;    
    
    private InputStream mFileInputStream;
    
    public UploadModel(Context ctx, Uri uri, TransferManager transferManager, 
    		String bucketName, String awsAccountId, String cognitoPoolId, String cognitoRoleUnAuth, Regions region, Long maxFileSize,
    		String bucketObjectGUIDPrefix, MMSContentType contentType) {
        super(ctx, uri, transferManager, bucketObjectGUIDPrefix);
        mMaxFileSize = Long.valueOf(-1);
        
        mBucketName = bucketName;
        mAWSAccountId = awsAccountId;
        mCognitoPoolId = cognitoPoolId;
        mCognitoRoleUnAuth = cognitoRoleUnAuth;
        mRegion = region;
        // A value of -1 or lower means no size limit; see getIsAllowedFileSize().
        mMaxFileSize = maxFileSize;
        mStatus = Status.IN_PROGRESS;

        // Get the mime type and extension from the URI
        mMimeTypeStr = ctx.getContentResolver().getType(uri);
        // The extension is taken from the resolver's MIME type first and is only replaced below
        // when that type is empty.
        mExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mMimeTypeStr);
      
        // If it came back empty, try the extension of the URI
        if (GenHlpr.getInstance().isStrEmpty(mMimeTypeStr)) {
        	// Fallback: read the extension off the URI string and map it back to a MIME type.
        	mExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        	if (mExtension != null ) {
        		mMimeTypeStr = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mExtension);
        	}
        }
        
        // if audio, make sure the mime type starts with "audio"
        if (contentType == MMSContentType.Audio && mMimeTypeStr != null && !mMimeTypeStr.toUpperCase().contains("AUDIO/")) {
        	// Keeps the subtype and swaps the top-level type, so "video/3gpp" becomes
        	// "audio/3gpp".
        	mMimeTypeStr = "audio" + mMimeTypeStr.substring(mMimeTypeStr.indexOf("/"));
        }
        
        // Shared by every Upload this model creates; upload() and resume() both attach it, because
        // each call produces a new Upload object.
        mListener = new ProgressListener() {
        	@Override
        	public void progressChanged(ProgressEvent event) {
        		if (event.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE) {
        			// File should be uploaded
        			mStatus = Status.COMPLETED;
        			closeFile();
        		}
        	}
        };
        
        // Copying at construction lets the size check and upload() read the file later. If the
        // copy fails, mFile stays null and those calls try again.
        saveTempFile();
    }
    
    /**
     * Releases what upload() opened and deletes the temp copy. It runs on completion, on abort and
     * on a failed upload.
     */
    private void closeFile() {
		// close file and stream
		if (mFileInputStream != null) {
			try {
				mFileInputStream.close();
			}
			catch (IOException ioe) {
				LogHlpr.getInstance().logErrorMessage(TAG, "MMS Upload to S3 Close Input Stream failed", ioe, true);
			}
		}
		if (mFile != null) {
			mFile.delete();
		}
    }
    
    public String getMineType() { 
    	return mMimeTypeStr;
    }
    
    public String getExtension() {    	
    	return mExtension;
    }
    
    /**
     * Lets a caller run the upload on an executor thread. upload()'s boolean result is dropped
     * there.
     */
    public Runnable getUploadRunnable() {
    	return new Runnable() {
			@Override
			public void run() {
				upload();
			}
    	};
    }


    @Override
    public void abort() {
        // CANCELED is set only when a transfer exists to abort. Before that, the status stays as
        // it was.
        if (mUpload != null) {
            mStatus = Status.CANCELED;
            mUpload.abort();
        }

        // The temp copy made at construction goes too, whether or not an upload has started.
        closeFile();
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    public Transfer getTransfer() {
        return mUpload;
    }
    
    @Override
    public void pause() {
    	// The status becomes PAUSED only once pausing worked. If pause() throws, the transfer goes
    	// on, so the status stays IN_PROGRESS and resume() starts no second upload.
    	if (mStatus == Status.IN_PROGRESS && mUpload != null) {
        	try {
        		mPersistableUpload = mUpload.pause();
        		mStatus = Status.PAUSED;
        	}
        	catch (PauseException e) {
				LogHlpr.getInstance().logErrorMessage(TAG, "MMS Upload to S3 Pause failed", e, true);
        	}
    	}
    }

	@Override
    public void resume() {
    	// Only a PAUSED model resumes; in any other state this call does nothing.
    	if (mStatus == Status.PAUSED) {
    		mStatus = Status.IN_PROGRESS;
    		
    		// if we have a persistable upload, use that
    		if (mPersistableUpload != null) {
                // resumeUpload returns a new Upload, which replaces the paused one and needs the
                // listener attached again.
                mUpload = getTransferManager().resumeUpload(mPersistableUpload);
                mUpload.addProgressListener(mListener);
                // Cleared so that the next pause() stores fresh state instead of reusing this one.
                mPersistableUpload = null;
    		}
    		else {
    			// No persistable upload, so start the upload over from the beginning
    			upload();
    		}    		
    	}
    }   
    
    public boolean hasFile() {
    	return (mFile != null);
    }
    
    public boolean getIsAllowedFileSize() {
    	// Example: with a limit of 1048576 and a 2000000-byte copy, this returns false. With -1 it
    	// returns true without copying anything.
    	if (mMaxFileSize <= -1) {
    		return true;
    	}
    	else {
    		// No file yet, try to save one
    		if (mFile == null) {
    			// A missing copy gets a second try here. If copying still fails, the check returns
    			// false.
    			saveTempFile();
    		}
    		// check the file
    		return (mFile != null && mFile.length() <= mMaxFileSize);
    	}
    }
    
    public Long getFileSize() {
    	if (mFile != null) {
    		return mFile.length();
    	}
    	else {
    		// -1 signals that no temp copy exists.
    		return Long.valueOf(-1);
    	}
    }

    public boolean upload() {
    	if (mFile == null) {
    		// save the file locally
        	saveTempFile();
    	}
    	
    	if (mFile != null) {
    		// The stream is kept in a field so closeFile() can close it once the transfer
    		// completes or is aborted.
    		mFileInputStream = null;
        	try {
                ObjectMetadata metaData = new ObjectMetadata();
                metaData.setContentType(mMimeTypeStr);
                // A stream carries no length, so the size is given up front from the temp file.
                metaData.setContentLength(mFile.length());
                metaData.setSSEAlgorithm(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
                mFileInputStream = new BufferedInputStream(new FileInputStream(mFile));

                // The object key is the Util prefix, then the base class file name, then "." and
                // the extension. The bucket name is lowercased with Locale.US so the result does
                // not depend on the device locale.
                mUpload = getTransferManager().upload(mBucketName.toLowerCase(Locale.US), Util.getPrefix(getContext(), mBucketName, mAWSAccountId, mCognitoPoolId, mCognitoRoleUnAuth, mRegion) + super.getFileName() + "." + mExtension, mFileInputStream, metaData);
                mUpload.addProgressListener(mListener);
                return true;
        	}
        	catch (Exception e) {
				LogHlpr.getInstance().logErrorMessage(TAG, "MMS Upload to S3 Failed", e, true);
				// Releases the stream opened above and the temp file.
				closeFile();
        	}
    	}
    	return false;
    }
    
    public boolean isUploading() {
    	// This stays true after completion or abort, since mUpload is never cleared.
    	return (mUpload != null);
    }
    

    /*
     * Copies the content at the URI into a temp file in the cache dir
     */
	private void saveTempFile() {
		FileOutputStream out = null;
		InputStream in = null;
		
		try {
			in = getContext().getContentResolver().openInputStream(getUri());
			// The suffix is added without a dot, so "jpg" gives a name such as
			// s3_temp_file_<id><random>jpg. A null extension makes Java use ".tmp".
			mFile = File.createTempFile("s3_temp_file_" + this.getId(), mExtension, getContext().getCacheDir());
			// false means overwrite rather than append, so the copy holds only this URI's bytes.
			out = new FileOutputStream(mFile, false);      
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// The copy runs in 1 KB chunks until read() returns -1 at end of stream.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();

		} catch (IOException e) {			
			LogHlpr.getInstance().logErrorMessage(TAG, "Could not save Temp File for MMS Upload to S3", e, true);
			// A partly copied file is no file: it must not pass the size check or be uploaded.
			if (mFile != null) {
				mFile.delete();
				mFile = null;
			}
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException ie) {
					LogHlpr.getInstance().logErrorMessage(TAG, "Could not close IN for Temp File for MMS Upload", ie, true);
				}
			}
			if (out != null) {
				try {				
					out.close();
				}
				catch (IOException oe) {
					LogHlpr.getInstance().logErrorMessage(TAG, "Could not close OUT for Temp File for MMS Upload", oe, true);
				}
			}
		}
	}
}
