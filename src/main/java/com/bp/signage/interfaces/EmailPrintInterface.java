package com.bp.signage.interfaces;

import com.bp.signage.model.AssessmentDTO;

/**
 * Pair of callbacks that each take the AssessmentDTO to email or print.
 */
public interface EmailPrintInterface {
	
	void emailAssessment(AssessmentDTO assessmentDTO);
	
	void printAssessment(AssessmentDTO assessmentDTO);
}
