/*
 * Callback interface taking the Report that was updated.
 */
package tellavio;

public interface ReportListener {
    public void reportUpdated(Report r);
}
