/*
 * Checks that the contributed insert rules give the tags form, then body, in that order.
 */
package com.bea.workshop.web.jsp.core.insertrules;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TagInsertRulesRegistryTest {

    @Test
    public void ordersRulesByPrioritySkippingBadAndRepeatedOnes() {
        List<String> names = new ArrayList<String>();
        for (TagInsertRulesRegistry.Tag tag : TagInsertRulesRegistry.getTags()) {
            names.add(tag.getName());
        }
        assertEquals(Arrays.asList("form", "body"), names);
    }
}
