/*
 * Builds the mod's common Forge config in a static initialiser and exposes each entry as a static
 * handle that other code reads with get(). A master intensity dial scales random event rolls,
 * three toggles gate the Hollow dimension, block changes and intense scares, and one integer sets
 * a villager-kill threshold. Every entry sits in one "horror" section. SPEC is built only after
 * all the defines, so it contains them all, and the mod constructor registers it as the common
 * config.
 */
package com.lordanex;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config: one master "event intensity" dial that scales the whole
 * mod's scare concentration, a dimension toggle, and finer knobs as needed.
 */
public final class Config {

    public static final ForgeConfigSpec SPEC;

    // ---- One scale for the whole mod ----
    public static final ForgeConfigSpec.DoubleValue EVENT_INTENSITY;

    // ---- Presence toggles (all default ON) ----
    public static final ForgeConfigSpec.BooleanValue ENABLE_HOLLOW;           // The Hollow dimension
    public static final ForgeConfigSpec.BooleanValue ENABLE_WORLD_ALTERATION; // any block moves/vanishes
    public static final ForgeConfigSpec.BooleanValue ENABLE_INTENSE_SCARES;   // gallery, jumpscares,
    // paralysis, darkness blasts, bed traps

    // ---- Villager-killing tuning ----
    public static final ForgeConfigSpec.IntValue VILLAGER_ANGER_THRESHOLD;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // push opens the section that b.pop() closes; every entry defined in between shares its
        // path.
        b.comment("From The Caves — horror intensity settings").push("horror");

        // Default 0.60, range 0.05 to 3.0; the bed trap multiplies its 5% base chance by this,
        // giving anywhere from 0.25% to 15% per call.
        EVENT_INTENSITY = b
                .comment("Master rarity/intensity dial for almost every random event roll in the mod.",
                        "1.0 = original pace. Lower numbers make everything rarer and calmer;",
                        "higher numbers make everything more frequent and aggressive.",
                        "Default is tuned lower than the mod's earliest version for a gentler experience.")
                .defineInRange("eventIntensity", 0.60, 0.05, 3.0);

        ENABLE_HOLLOW = b
                .comment("Whether reaching maximum Cave Tension can pull the player into the Hollow,",
                        "the mod's liminal dimension. Turn off if you'd rather the horror stayed",
                        "entirely inside your normal world, or if the extra dimension conflicts",
                        "with another mod's world generation.")
                .define("enableHollow", true);

        ENABLE_WORLD_ALTERATION = b
                .comment("Whether events are allowed to place, move, or remove blocks in the world",
                        "(rearranged furniture, the Other House, the Buried Room, shifted beds,",
                        "sealed tunnels, graves, candles, etc). Sound- and entity-only events are",
                        "unaffected. Turn this off if you use a land-claim/protection mod and want",
                        "to avoid any conflict with builds you don't own.")
                .define("enableWorldAlteration", true);

        ENABLE_INTENSE_SCARES = b
                .comment("Whether the hardest-hitting scares are allowed to fire: the jumpscare,",
                        "the Gallery, the darkness blast + charge, the bed trap, sleep paralysis,",
                        "and the wake-up stare. Turning this off keeps the mod purely atmospheric",
                        "— sounds, whispers, and things glimpsed at a distance, but nothing that",
                        "interrupts control of the player.")
                .define("enableIntenseScares", true);

        // Default 3, allowed 1 to 50.
        VILLAGER_ANGER_THRESHOLD = b
                .comment("How many villagers must die at the player's hand before Anger starts rising.")
                .defineInRange("villagerAngerThreshold", 3, 1, 50);

        b.pop();
        // build produces the finished spec, so any define placed after this line would not be part
        // of SPEC.
        SPEC = b.build();
    }

    /** Multiplier helper so event code can read the dial concisely. */
    public static float intensity() {
        // Reads the current value on each call rather than caching it, narrowing the double to a
        // float for multiplying chances.
        return EVENT_INTENSITY.get().floatValue();
    }

    private Config() {
    }
}
