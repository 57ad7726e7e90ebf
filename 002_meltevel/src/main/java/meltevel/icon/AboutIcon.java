/*
 * Draws exactly what ExclamationMarkIcon draws, adding no members of its own.
 */
package meltevel.icon;

public class AboutIcon extends ExclamationMarkIcon
{
}
