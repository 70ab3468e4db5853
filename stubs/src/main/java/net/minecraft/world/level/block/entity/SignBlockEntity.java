// Stands in for the host: the text on a sign's two sides.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public SignText getFrontText() {
        return frontText;
    }

    public boolean setText(SignText text, boolean front) {
        if (front) {
            frontText = text;
        } else {
            backText = text;
        }
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lines.add(text.getMessage(i).getString());
        }
        // This stub prints and always returns true; Minecraft's returns false when the text given
        // is the one already set.
        System.out.println("[sign] " + getBlockPos() + (front ? " front: " : " back: ") + lines);
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, RegistryAccess registries) {
        // Lines are saved as plain strings under front0 to back3 keys; Minecraft nests front_text
        // and back_text compounds.
        for (int i = 0; i < 4; i++) {
            tag.putString("front" + i, frontText.getMessage(i).getString());
            tag.putString("back" + i, backText.getMessage(i).getString());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, RegistryAccess registries) {
        for (int i = 0; i < 4; i++) {
            frontText = frontText.setMessage(i, Component.literal(tag.getString("front" + i)));
            backText = backText.setMessage(i, Component.literal(tag.getString("back" + i)));
        }
    }
}
