package com.bp.signage.model;

import java.io.Serializable;

/**
 * An address a review of the assessment is sent to.
 */
public class EmailDTO implements Serializable {
}
