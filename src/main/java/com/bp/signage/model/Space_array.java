/*
 * Serializable type with no fields, so a serialized instance carries no data.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class Space_array implements Serializable {
}
