/*
 * Marks a team dialog as opened from the team ranking screen, which is told when a team is chosen.
 */
package com.app.brain.num.match

import com.app.brain.num.match.dialog.ChooseTeamDialog

class ChooseTeamListener(val activity: CountryRankActivity) : ChooseTeamDialog.TeamChooseListener
