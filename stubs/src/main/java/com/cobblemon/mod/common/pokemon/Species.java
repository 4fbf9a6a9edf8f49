// Stand-in for Cobblemon's Species: a name and its forms, the first being the standard one.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public class Species {

    private final String name;
    private final List<FormData> forms;

    public Species(String name, List<FormData> forms) {
        this.name = name;
        this.forms = List.copyOf(forms);
    }

    public String getName() {
        return name;
    }

    public List<FormData> getForms() {
        return forms;
    }

    public FormData getStandardForm() {
        // The first form here; Cobblemon builds it separately.
        return forms.get(0);
    }
}
