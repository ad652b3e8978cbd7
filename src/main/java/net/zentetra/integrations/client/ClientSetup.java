/*
 * Client-only wiring, called from the ZenteTraIntegrations constructor on the client. It gives the
 * mod NeoForge's configuration screen, which lists every server and client setting under its
 * translation key. At each login to a server it rebuilds the Cook's modded dishes and sends the
 * modpack ping, read from config/zentetra_integrations-modpack.txt, so ModpackCheck on the server
 * learns the pack's version. It also adds the Christmas hat layer to the iron golem renderer.
 */
package net.zentetra.integrations.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.integrations.GolemHats;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.food.ModdedCooking;
import net.zentetra.integrations.net.Payloads;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The client half: config screen, login ping and the golem hat layer. */
public final class ClientSetup {

    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // The settings' .translation(...) keys are read by this screen alone.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(ClientSetup::addLayers);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onLogin);
    }

    /** Installs run at server start and, through here, on each client login. */
    private static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) {
        ModdedCooking.onClientLogin();
        String[] pack = pack(FMLPaths.CONFIGDIR.get().resolve(ZenteTraIntegrations.ID + "-modpack.txt"));
        PacketDistributor.sendToServer(new Payloads.PackInfo(pack[0], pack[1]));
    }

    /**
     * The name and version from the modpack file's name=... and version=... lines. A missing file
     * or line gives "", which the server counts as unknown. Example: "version= 1.8 " gives "1.8".
     */
    static String[] pack(Path file) {
        String[] out = {"", ""};
        if (!Files.isRegularFile(file)) return out;
        try {
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                if (key.equals("name")) out[0] = line.substring(eq + 1).trim();
                if (key.equals("version")) out[1] = line.substring(eq + 1).trim();
            }
        } catch (IOException ex) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Could not read {}: {}", file, ex.toString());
        }
        return out;
    }

    private static void addLayers(EntityRenderersEvent.AddLayers e) {
        IronGolemRenderer golems = e.getRenderer(EntityType.IRON_GOLEM);
        if (golems != null) golems.addLayer(new HatLayer(golems));
    }

    /** Draws GolemHats.HAT on the golem's head for players with the mod, in season. */
    static final class HatLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {

        HatLayer(RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, IronGolem golem, float limbSwing,
                           float limbSwingAmount, float partialTick, float ageInTicks, float headYaw, float headPitch) {
            if (!GolemHats.season() || golem.isInvisible()) return;
            pose.pushPose();
            getParentModel().getHead().translateAndRotate(pose);
            // The model's head top sits 12 pixels above its pivot; the model's y runs downward, so
            // flip it to place the pieces with y up as GolemHats describes them.
            pose.translate(0, -0.75F, 0);
            pose.scale(1, -1, -1);
            for (GolemHats.Piece piece : GolemHats.HAT) {
                BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(piece.block())).defaultBlockState();
                // Same placement as the display pieces: turn about the centre, then shift by the
                // rotated half size, since a block is drawn from its corner.
                Quaternionf q = new Quaternionf()
                        .rotateX((float) Math.toRadians(piece.tilt()))
                        .rotateY((float) Math.toRadians(piece.turn()));
                Vector3f half = q.transform(new Vector3f(piece.sx() / 2, piece.sy() / 2, piece.sz() / 2));
                pose.pushPose();
                pose.translate(piece.cx() - half.x, piece.cy() - half.y, piece.cz() - half.z);
                pose.mulPose(q);
                pose.scale(piece.sx(), piece.sy(), piece.sz());
                Minecraft.getInstance().getBlockRenderer()
                        .renderSingleBlock(state, pose, buffers, light, OverlayTexture.NO_OVERLAY);
                pose.popPose();
            }
            pose.popPose();
        }
    }
}
