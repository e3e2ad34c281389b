/*
 * Maps menu positions to the activity's tabs: position 0 opens the score log and position 1 opens
 * the exchange history. Any other position does nothing.
 */
package com.albetra.mine.score;

import com.albetra.view.MiddleMenu;

class ScoreMenuListener implements MiddleMenu.OnItemClickListener{


        final MyScoreActivity activity;

        ScoreMenuListener(MyScoreActivity myScoreActivity){
         this.activity = myScoreActivity;
        }

        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    activity.showScoreLog();
                    break;
                case 1:
                    activity.showExchangeHistory();
                    break;
                default:
                    break;
            }
        }
}
