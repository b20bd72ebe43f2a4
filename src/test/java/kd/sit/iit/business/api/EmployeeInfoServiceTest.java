/*
 * Tests that each HR entity's employee service is found by the entity's name, and that any other
 * name gives a failed result.
 */
package kd.sit.iit.business.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

import kd.sit.iit.business.service.PerBaseInfoServiceImpl;
import kd.sit.iit.business.service.PerCreServiceImpl;
import kd.sit.iit.business.service.PerEduExpServiceImpl;
import kd.sit.sitbp.common.util.BaseResult;

/**
 * Checks the name-to-service lookup for each of the three HR entities, and the failed result for a
 * name outside them.
 */
class EmployeeInfoServiceTest {

    @Test
    void eachEntityHasItsServiceAndOtherNamesFail() {
        // For a known entity name the result's data is that entity's service implementation.
        assertInstanceOf(PerBaseInfoServiceImpl.class, EmployeeInfoService.getEmployeeService("hsbs_employee").getData());
        assertInstanceOf(PerCreServiceImpl.class, EmployeeInfoService.getEmployeeService("hsbs_percre").getData());
        assertInstanceOf(PerEduExpServiceImpl.class, EmployeeInfoService.getEmployeeService("hsbs_pereduexp").getData());
        // hsbs_salary is not one of the three, so the result is not a success. Its message names
        // the entity in the form "EmployeeInfoService[name] not supported".
        BaseResult<EmployeeInfoService> unknown = EmployeeInfoService.getEmployeeService("hsbs_salary");
        assertFalse(unknown.isSuccess());
        assertEquals("EmployeeInfoService[hsbs_salary] not supported", unknown.getMessage());
    }
}
