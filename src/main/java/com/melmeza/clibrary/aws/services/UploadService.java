package com.melmeza.clibrary.aws.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.melmeza.clibrary.aws.Util;
import com.melmeza.clibrary.aws.models.TransferModel;
import com.melmeza.clibrary.aws.models.UploadModel;
import com.melmeza.clibrary.enums.MMSContentType;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.util.Calendar;
import java.util.Date;

/**
 * Intent service that uploads content to S3
 */
public abstract class UploadService extends IntentService {
    private static final String LOG_TAG = "UploadService";

    /* ***** INTENT KEYS ***** */
    /**
     * @usage Service intent String
     * @description Content type key
     */
    public static final String INTENT_STRING_CONTENT_TYPE = "INTENT_STRING_CONTENT_TYPE";

    /**
     * @usage Service intent String
     * @description ContentType of the uploaded file
     */
    public static final String INTENT_MMS_CONTENT_TYPE_STRING = "INTENT_MMS_CONTENT_TYPE_STRING";


    /**
     * @usage Service intent Long
     * @description Max file size to allow uploading
     */
    public static final String INTENT_MMS_UPLOAD_FILE_MAX_SIZE_LONG = "INTENT_MMS_UPLOAD_FILE_MAX_SIZE_LONG";

    /**
     * @usage Service intent String
     * @description Custom file name to use for the uploaded file
     */
    public static final String INTENT_MMS_UPLOAD_CUSTOM_FILE_NAME_STRING = "INTENT_MMS_UPLOAD_CUSTOM_FILE_NAME_STRING";

    /**
     * @usage Service intent String
     * @description File to upload.
     */
    public static final String INTENT_MMS_UPLOAD_SERVICE_URI_STRING = "INTENT_MMS_UPLOAD_SERVICE_URI_STRING";

    /* ***** Private Fields ***** */
    /**
     * Contains the Date object of when a signed url expires
     * If this does not return a signed url, then this will be null
     * See getSignedUrlExpirationDate method below
     * Use onSignedUrlReturned to get the signed url data
     */
    private Date mSignedUrlExpirationDate = null;

    /* ***** Public Methods ***** */
    /**
     * Sets up this Intent Service for handling intent calls.
     */
    public UploadService() {
        // The name is used for the worker thread; IntentService handles queued intents one at a
        // time on that thread.
        super("UploadService");
    }

    /**
     * Contains the Date object of when a signed url expires (if used)
     * @return (Date) Signed Url expiration Date
     */
    public Date getSignedUrlExpirationDate () {
        // Null until getSignedUrl has run. After that it holds the expiry from the most recent
        // call.
        return mSignedUrlExpirationDate;
    }

    /**
     * Generates a signed url
     * @param theKey (String) key of the file to get signed url
     * @param theBucket (String) bucket to used to access the file
     * @param theExpirySeconds (int) seconds from now until the url expires
     * @return (String) The signed url to access the file
     */
    public String getSignedUrl(String theKey, String theBucket, int theExpirySeconds) {
        // The client is built from this subclass's configuration. The bucket in the URL comes from
        // theBucket.
        AmazonS3 aS3Client = Util.getS3Client(this, getBucketName(), getAWSAccountId(), getCognitoPoolId(), getCognitoUnAuth(), getRegion());
        try {
            // Expiry is now plus theExpirySeconds seconds; for example, 3600 gives one hour from
            // now.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, theExpirySeconds);
            // Stored before the URL is generated, so the field is updated even when generation
            // throws.
            mSignedUrlExpirationDate = calendar.getTime();

            return aS3Client.generatePresignedUrl(theBucket, theKey, mSignedUrlExpirationDate).toString();
        } catch ( AmazonServiceException e ) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, String.format("AWS S3 SignedUrl: AWS Error Code: %s. Error Type: %s, Request Id: %s", e.getErrorCode(), e.getErrorType(), e.getRequestId()), e, true);
        } catch (AmazonClientException e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "AWS S3 SignedUrl Error", e, true);
        }

        // Any AWS failure ends here, so onSignedUrlReturned can receive null.
        return null;
    }

    /* ***** Public Overridden Methods ***** */
    /**
     * Uploads the file referenced by the intent to S3 and reports the result through the callbacks.
     *
     * @param theIntent Intent that contains the file to upload and its options
     */
    @Override
    protected void onHandleIntent(Intent theIntent)
    {
        /* ***** Get Intent Variables ***** */
        LogHlpr.getInstance().logDebugMessage(LOG_TAG,"Store Attachment");
        // -1 when the extra is missing. The value is handed to UploadModel as the size limit.
        Long aFileSizeTest = theIntent.getLongExtra(INTENT_MMS_UPLOAD_FILE_MAX_SIZE_LONG, -1L);
        String aFileURI = null;
        GenHlpr aGenHlpr = GenHlpr.getInstance();
        MMSContentType aMMSType = null;

        /* ***** Check That We Have A File To Upload ***** */
        aFileURI = aGenHlpr.getIntentString(theIntent, INTENT_MMS_UPLOAD_SERVICE_URI_STRING);
        // Parsed before the URI check and passed through to UploadModel unchanged.
        aMMSType = MMSContentType.fromString(aGenHlpr.getIntentString(theIntent, INTENT_MMS_CONTENT_TYPE_STRING));
        // A missing or empty URI reports onError before any S3 object is created.
        if (aGenHlpr.isStrEmpty(aFileURI)) {
            onError();
            return;
        }

        /* ***** Check That The Uri Could Be Parsed ***** */
        Uri aURI = Uri.parse(aFileURI);
        if (aURI == null) {
            onError();
            return;
        }

        /* ***** Check File Size And Get Temp Name ***** */
        String aCustomName = aGenHlpr.getIntentString(theIntent, INTENT_MMS_UPLOAD_CUSTOM_FILE_NAME_STRING);
        // Each intent gets its own TransferManager, built with credentials from the subclass
        // configuration.
        TransferManager aManager = new TransferManager(Util.getCredProvider(this, getBucketName(), getAWSAccountId(), getCognitoPoolId(), getCognitoUnAuth(), getRegion()));
        UploadModel aModel = new UploadModel(this, aURI, aManager, getBucketName(), getAWSAccountId(), getCognitoPoolId(), getCognitoUnAuth(), getRegion(), aFileSizeTest, aCustomName, aMMSType);

        /* ***** Check That We Have A File ***** */
        if (!aModel.hasFile()) {
            // Receives the raw URI string from the intent.
            onFileNotFound(aFileURI);
            return;
        }

        /* ***** Check That The File Is Not Too Large  ***** */
        if (!aModel.getIsAllowedFileSize()){
            /* ***** File Is Too Large! ***** */
            onFileToLarge(aModel.getFileSize());
            return;
        }

        /* ***** Start Processing Upload ***** */
        TransferModel.Status aStatus = null;
        // False means the transfer never started, which is reported as onError. No timeout applies
        // in that case.
        if (aModel.upload()) {
            /* ***** Poll The Progress While Waiting On The Upload ***** */
            long aTimeRemaining = getUploadTimeoutMinutes() * 60L * 1000L;
           // Polls once per second until the status leaves IN_PROGRESS or the budget runs out. The
           // budget is lowered by 1000 per pass instead of by elapsed time, so an interrupted
           // sleep still counts a full second. For example, 5 minutes gives 300000 ms, about 300
           // polls. The 60L keeps the multiplication in long arithmetic.
           while (aModel.getStatus() == TransferModel.Status.IN_PROGRESS && aTimeRemaining > 0) {
               int aProgress = aModel.getProgress();

                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Progress: " + aProgress);
                try {
                    Thread.sleep(1000); //We'll get a new progress in a second
                } catch (InterruptedException ex) {
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Sleep for S3 upload progress failed", ex, true);
                }
                aTimeRemaining -= 1000;
            }

            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Progress: " + aModel.getProgress());
            // Re-read after the loop, since the transfer may have finished during the last sleep.
            aStatus = aModel.getStatus();
            // A transfer still in progress ran out of time and is reported as onUploadTimeout; one
            // that stopped in any other state is reported as onError.
            if (aStatus == TransferModel.Status.COMPLETED) {
                /* ***** Save Off The Id Of The Upload ***** */
                String aKey = String.format("%s/%s.%s", Util.getIdentityId(), aModel.getFileName(), aModel.getExtension());
                // Exactly one of onSignedUrlReturned or onUploadDone is called on success.
                if (getWantsSignedUrl()) {
                    /* ***** Get The Signed URL And Return Via Callback ***** */
                    onSignedUrlReturned(getSignedUrl(aKey, Util.getBucketName(), getSignedUrlExpirationMilliSeconds()));
                } else {
                    /* ***** Return S3 Key And Bucket Via Callback ***** */
                    onUploadDone(aKey, Util.getBucketName());
                }

            } else if (aStatus == TransferModel.Status.IN_PROGRESS) {
                /* ***** The Transfer Did Not Finish During The Allocated Upload Timeout! ***** */
                onUploadTimeout();
            } else {
                /* ***** The Transfer Failed Or Was Canceled! ***** */
                onError();
            }
        } else {
                /* ***** The Upload Attempt Failed! ***** */
            onError();
        }
    }

    /* ***** Public Abstract Methods ***** */
    /**
     * Return the String ID of the AWS account.
     *
     * @return The id of the AWS account.
     */
    protected abstract String getAWSAccountId();

    /**
     * Returns the AWS bucket name that will be used by the s3 image loader
     * @return (String) AWS Bucket Name
     */
    protected abstract String getBucketName();

    /**
     * Returns the Cognito pool id.
     *
     * @return The pool id from Cognito for the S3 loader.
     */
    protected abstract String getCognitoPoolId();

    /**
     * Returns the ARN for unauthed users to Cognito.
     * The ARN is given by Amazon.
     *
     * @return The roles for the S3 loader.
     */
    protected abstract String getCognitoUnAuth();

    /**
     * The region Cognito will be using to save user data in Cognito DB.
     *
     * @return The region that Cognito will be using.
     */
    protected abstract Regions getRegion();

    /**
     * If the caller wants the key and name of the bucket that will be used to access the uploaded file via a signed url, return TRUE here.
     * This is different thant the key returned from an upload
     * @return (bool) TRUE if the caller wants the signed url instead of the key and bucket name
     */
    protected abstract boolean getWantsSignedUrl();

    /**
     * Time until the returned signed url expires; it is passed to getSignedUrl, which applies it as seconds
     * @return (int) The time until the returned signed url will expire
     */
    protected abstract int getSignedUrlExpirationMilliSeconds();

    /**
     * Get the number of minutes to wait for a video/picture to upload to the server.
     * After getUploadTimeout() has elapsed while transfer is in progress, then onUploadTimeout() will be called
     * @return (int) Number of minutes to wait for the content to upload
     */
    protected abstract int getUploadTimeoutMinutes ();

    /**
     * Call back method that return the sign url to the caller
     * @param theSignedUrl (String) url to access AWS object
     */
    protected abstract void onSignedUrlReturned (String theSignedUrl);

    /**
     * Method that will call back to client with the s3 key and bucket used to upload the file
     * @param theS3Key (String) The s3 key to access the content that was uploaded
     * @param theS3Bucket (String) The s3 bucket name used to upload the content
     */
    protected abstract void onUploadDone(String theS3Key, String theS3Bucket);

    /**
     * Call back that the operation never finished in the allocated time
     */
    protected abstract void onUploadTimeout ();

    /**
     * Call back that the file was not found
     */
    protected abstract void onFileNotFound(String theFilePath);

    /**
     * Call back that the file is too large to upload
     */
    protected abstract void onFileToLarge(Long theFileSizeInBytes);

    /**
     * Error method where the caller will be notified of errors
     */
    protected abstract void onError();
}
