/*
 * Exposes the plugin's login and lockout state to PlaceholderAPI under the "valneno" prefix, so
 * placeholders such as %valneno_is_registered% resolve per player. Each request queries the
 * plugin's auth and security managers at that moment and turns the answer into text, with nothing
 * cached here.
 */
package com.valneno;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class SparkyPlaceholderExpansion extends PlaceholderExpansion {
    
    private final ValneNo plugin;
    
    public SparkyPlaceholderExpansion(ValneNo plugin) {
        this.plugin = plugin;
    }
    
    @Override
    @NotNull
    public String getIdentifier() {
        return "valneno";
    }
    
    @Override
    @NotNull
    public String getAuthor() {
        // getAuthors() returns a list, so its toString gives bracketed text such as "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }
    
    @Override
    @NotNull
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }
    
    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }
    
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // With no player there is nothing to report, so an empty string is returned rather than
        // null.
        if (player == null) {
            return "";
        }
        
        // Lowercasing the parameter makes placeholder names match case-insensitively.
        switch (params.toLowerCase()) {
            case "is_registered":
                return String.valueOf(plugin.getAuthManager().isRegistered(player.getUniqueId()));
                
            case "is_authenticated":
                // Login state is looked up through a live Player, so an offline player always
                // reads as "false".
                if (player.isOnline()) {
                    return String.valueOf(plugin.getAuthManager().isAuthenticated(player.getPlayer()));
                }
                return "false";
                
            case "is_locked":
                return String.valueOf(plugin.getSecurityManager().isLockedOut(player.getUniqueId()));
                
            case "remaining_attempts":
                return String.valueOf(plugin.getSecurityManager().getRemainingAttempts(player.getUniqueId()));
                
            case "lockout_time":
                return String.valueOf(plugin.getSecurityManager().getLockoutTimeRemaining(player.getUniqueId()));
                
            default:
                // Returning null tells PlaceholderAPI this parameter is not one the expansion
                // knows.
                return null;
        }
    }
}
