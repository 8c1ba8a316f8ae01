/*
 * Callback interface receiving the Combat that has been updated.
 */
package tellavio;

public interface CombatListener {

    public void combatUpdated(Combat c);

}
