/*
 * A job service in which job id 1 starts DaemonService and any other id does nothing. Returning
 * false from onStartJob reports the work as finished at once. Returning false from onStopJob asks
 * the scheduler not to reschedule.
 */
package com.dradenix.airnut.keepalive;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

@SuppressLint("NewApi")
public class JobSchedulerService extends JobService
{
    @Override
    public boolean onStartJob(JobParameters params)
    {
        switch (params.getJobId())
        {
            case 1:
                DaemonService.start(this);
                break;
        }
        return false;
    }
    
    @Override
    public boolean onStopJob(JobParameters params)
    {
        return false;
    }
}
