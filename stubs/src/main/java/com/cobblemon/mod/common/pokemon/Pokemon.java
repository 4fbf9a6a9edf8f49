// Stand-in for Cobblemon's Pokemon: species, form, shininess, friendship, health and its entity.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public class Pokemon {

    private final Species species;
    private FormData form;
    private boolean shiny;
    private int friendship = 50;
    private int currentHealth = 1;
    private PokemonEntity entity;

    public Pokemon(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        // Stores any number, while Cobblemon's setter clamps friendship to its allowed range by
        // default.
        this.friendship = friendship;
    }

    public boolean isFainted() {
        return currentHealth <= 0;
    }

    public void setCurrentHealth(int currentHealth) {
        this.currentHealth = currentHealth;
    }

    /** Null while the pokemon is not out in a world. */
    public PokemonEntity getEntity() {
        return entity;
    }

    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }
}
