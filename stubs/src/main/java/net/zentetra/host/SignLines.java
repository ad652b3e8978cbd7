/*
 * Console lines that set up and drive way signs, nomad tips, trader supply lots and Diorama claims (issue 6):
 *   signpost X Y Z [up] [down] [waxed]   a Supplementaries way sign post with those arms
 *   click NAME X Y Z up|down             NAME right-clicks the side of the post at its upper or lower arm
 *   sign X Y Z                           prints the post's arms
 *   move NAME X Y Z                      NAME walks to X Y Z
 *   map all on|off                       the villages mod's "map shows all villages" setting
 *   bypass NAME                          NAME toggles the village claim bypass (ClaimLock.toggleBypass)
 *   claims bypass NAME                   NAME toggles Diorama Claims' own admin bypass
 *   additions                            prints and clears what ZenteTra Additions' APIs were handed
 *   toml PATH on|off                     writes a server config switch to its file (read at the next start)
 */
package net.zentetra.host;

import com.alex.test.village.claims.ClaimLock;

import io.github.dioramaaddons.claims.server.ClaimsService;

import net.mehvahdjukaar.supplementaries.common.block.tiles.SignPostBlockTile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.zentetra.additions.api.NomadTips;
import net.zentetra.additions.api.SupplyLots;

final class SignLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "signpost" -> {
                BlockPos pos = Console.pos(w, 1);
                Game.level().setBlockAndUpdate(pos, Console.state(new String[] {"supplementaries:way_sign"}, 0));
                SignPostBlockTile tile = new SignPostBlockTile(pos, Game.level().getBlockState(pos));
                tile.getSignUp().active = line.contains(" up");
                tile.getSignDown().active = line.contains(" down");
                tile.setWaxed(line.contains(" waxed"));
                Game.level().setBlockEntity(tile);
            }
            case "click" -> {
                ServerPlayer p = Game.player(w[1]);
                BlockPos pos = Console.pos(w, 2);
                Vec3 hit = new Vec3(pos.getX() + 0.5, pos.getY() + (w[5].equals("up") ? 0.75 : 0.25), pos.getZ());
                int sounds = Game.level().sounds.size();
                PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND,
                        pos, new BlockHitResult(hit, Direction.NORTH, pos, false));
                NeoForge.EVENT_BUS.post(e);
                Game.out.accept("[host] click " + (e.isCanceled() ? "taken by a mod" : "passed on to the block"));
                for (String s : Game.level().sounds.subList(sounds, Game.level().sounds.size())) Game.out.accept("[host] sound " + s);
                Game.flush();
            }
            case "sign" -> {
                SignPostBlockTile tile = (SignPostBlockTile) Game.level().getBlockEntity(Console.pos(w, 1));
                arm("up", tile.getSignUp());
                arm("down", tile.getSignDown());
            }
            case "move" -> Game.player(w[1]).setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "map" -> com.alex.test.Config.setMapShowAllVillages(w[2].equals("on"));
            case "bypass" -> {
                ClaimLock.toggleBypass(Game.player(w[1]));
                bypass(w[1]);
            }
            case "claims" -> {
                ClaimsService.get().toggleBypass(Game.player(w[2]));
                bypass(w[2]);
            }
            case "additions" -> {
                Game.out.accept("[host] NomadTips raw " + NomadTips.RAW + ", cooked " + NomadTips.COOKED);
                Game.out.accept("[host] SupplyLots " + SupplyLots.LOTS.size() + " lots: " + SupplyLots.LOTS);
                NomadTips.RAW.clear();
                NomadTips.COOKED.clear();
                SupplyLots.LOTS.clear();
            }
            case "toml" -> {
                for (ModConfig c : Host.container().getConfigs()) {
                    for (ModConfigSpec.ConfigValue<?> v : c.getSpec().getValues()) {
                        if (v instanceof ModConfigSpec.BooleanValue b && String.join(".", v.getPath()).equals(w[1])) {
                            b.set(w[2].equals("on") || w[2].equals("true"));
                            b.save();
                            return true;
                        }
                    }
                }
                throw new IllegalArgumentException("No config switch " + w[1]);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void arm(String name, SignPostBlockTile.Sign s) {
        Game.out.accept("[host] " + name + ": " + (s.active() ? "yaw " + s.yaw() + ", \"" + s.text.getMessage(0).getString() + "\"" : "none"));
    }

    private static void bypass(String name) {
        ServerPlayer p = Game.player(name);
        Game.out.accept("[host] " + name + ": village bypass " + ClaimLock.hasBypass(p.getUUID())
                + ", Diorama bypass " + ClaimsService.get().isBypassing(p));
    }

}
