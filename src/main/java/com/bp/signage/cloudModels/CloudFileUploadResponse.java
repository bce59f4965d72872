package com.bp.signage.cloudModels;

/**
 * The answer of the cloud to a file upload.
 */
public class CloudFileUploadResponse {
}
